/*
 * Builds an editor's content area with a strip of hyperlinks below it, each link opening another
 * editor. createPartControl must run first, because it creates the link strip that setInput fills
 * from the editor's current input. The panel listens to the editor's properties, so an input
 * change reaches propertyChanged, which reruns setInput to dispose the old links and ask the
 * IEditorLinkFactory found for the new file for fresh EditorLinkInfo entries. Links are kept by
 * label so callers can fetch them with getLink.
 */
package com.bea.workshop.common.ui.serviceview.editor.link;

import com.bea.workshop.common.ui.serviceview.ServiceViewPlugin;
import com.bea.workshop.common.util.ObjectUtil;
import com.bea.workshop.common.util.logging.LoggingService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IFileEditorInput;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.Hyperlink;

public class EditorLinkPanel implements IPropertyListener {
  
  private IEditorPart _editor;
  private Composite _linkPanel;
  /**
   * Keyed by label, so when two links share a label only the last one is found here, although both
   * widgets stay on the panel.
   */
  Map<String, Hyperlink> _links = new HashMap<>();
  
  public EditorLinkPanel(IEditorPart editor) {
    assert(editor != null);
    _editor = editor;
    // Registering here lets propertyChanged rebuild the links whenever the editor's input changes.
    _editor.addPropertyListener(this);
  }
  
  public void setInput(IEditorInput input) {
    // Old links are disposed only when some exist, and the layout data and RowLayout are then
    // reset to the same values createPartControl sets.
    Control[]linkControls = _linkPanel.getChildren();
    if (linkControls.length != 0) {
      for (Control c: linkControls) {
        c.dispose();
      }
      _links.clear();
      _linkPanel.pack(true);
      GridData gd2 = new GridData(GridData.FILL, GridData.CENTER, true, false);
      _linkPanel.setLayoutData(gd2);
      _linkPanel.setLayout(new RowLayout());
    }

    // Inputs that are not files get no links and no relayout, so the strip stays as the cleanup
    // above left it.
    if (input instanceof IFileEditorInput) {
      IFile file = ((IFileEditorInput)input).getFile();
      // A missing factory or a null or empty list leaves the strip empty, but the parent is still
      // laid out so any removed links disappear.
      IEditorLinkFactory factory = EditorLinkFactoryReader.getInstance().getFactory(file);
      if (factory != null) {
        List<EditorLinkInfo> links = factory.getEditorLinks(file);
        if (links != null && !links.isEmpty()) {
          // The site id is compared with each link's editor id so that the link pointing back at
          // this editor and input is disabled.
          String currentEditorId = _editor.getEditorSite().getId();
          for (EditorLinkInfo linkInfo: links) {
            createLink(linkInfo, _linkPanel, input, currentEditorId);
          }
        }
      }
      _linkPanel.getParent().layout(true);
    }
  }
  
  public Composite createPartControl(Composite parent) {
    Composite container = new Composite(parent, SWT.NONE);
    // Zero spacing and margins keep the editor area and the link strip flush with each other and
    // with the container edges.
    GridLayout layout = new GridLayout(1, false);
    layout.verticalSpacing = 0;
    layout.horizontalSpacing = 0;
    layout.marginWidth = 0;
    layout.marginHeight = 0;
    layout.marginBottom = 0;
    layout.marginLeft = 0;
    layout.marginRight = 0;
    layout.marginTop = 0;
    container.setLayout(layout);

    Composite editorContainer = new Composite(container, SWT.NONE);
    // The editor area takes all extra space; the link strip below fills the width only and keeps
    // its preferred height.
    GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
    editorContainer.setLayoutData(gd);
    editorContainer.setLayout(new FillLayout());

    _linkPanel = new LinkPanel(container);
    GridData gd2 = new GridData(GridData.FILL, GridData.CENTER, true, false);
    _linkPanel.setLayoutData(gd2);
    _linkPanel.setLayout(new RowLayout());

    IEditorInput input = _editor.getEditorInput();
    setInput(input);
    
    // The inner editor area is returned, not the outer container, so the caller's content goes
    // above the link strip.
    return editorContainer;
  }
  
  private void createLink(EditorLinkInfo linkInfo, Composite linkContainer, IEditorInput currentEditorInput, String currentEditorId) {
    // A link pointing at the current editor and input is shown disabled
    boolean enabled = !ObjectUtil.areEqual(currentEditorInput, linkInfo.getEditorInput()) ||
        !ObjectUtil.areEqual(currentEditorId, linkInfo.getEditorId());
    Hyperlink link = new Hyperlink(linkContainer, SWT.LEFT);
    link.setText(linkInfo.getLabel());
    link.setData("name", linkInfo.getLabel());
    link.setUnderlined(true);
    link.setToolTipText(linkInfo.getTooltip());
    // Disabled links are dark gray and not underlined; enabled links are blue and underlined.
    final int color = enabled ? SWT.COLOR_BLUE : SWT.COLOR_DARK_GRAY;
    link.setForeground(Display.getDefault().getSystemColor(color));
    if (!enabled) {
      link.setUnderlined(false);
    }
    link.setEnabled(enabled);
    
    if (enabled) {
      final IEditorInput linkInput = linkInfo.getEditorInput();
      final String linkEditorId = linkInfo.getEditorId();
      link.addHyperlinkListener(new IHyperlinkListener() {
        public void linkEntered( HyperlinkEvent e ) {}
        public void linkExited( HyperlinkEvent e ) {}
        public void linkActivated( HyperlinkEvent e ) {
          try {
            IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            // MATCH_INPUT | MATCH_ID reuses an editor already open with the same input and the
            // same editor id instead of opening a second one, and true activates it.
            page.openEditor(linkInput, linkEditorId, true, IWorkbenchPage.MATCH_INPUT | IWorkbenchPage.MATCH_ID);
          }
          catch (PartInitException ex) {
            // A failure to open the editor is logged and the click otherwise does nothing.
            LoggingService.logException(ServiceViewPlugin.getDefault(), ex);
          }
        }
      });
    }
    // Disabled links are recorded too, so getLink finds them as well.
    _links.put(linkInfo.getLabel(), link);
  }
  
  public Hyperlink getLink(String label) {
    return _links.get(label);
  }

  /**
   * Draws a two-pixel separator across the top of the link strip: a shadow-colored line at y 0 and
   * a white line at y 1.
   */
  private class LinkPanel extends Canvas implements PaintListener {
    public LinkPanel(Composite parent) {
      super(parent, SWT.NONE);
      addPaintListener(this);
    }
    
    public void paintControl(PaintEvent e) {
      GC gc = e.gc;
      Rectangle clientArea = getClientArea();
      // Nothing is drawn for a zero width or height, since the offscreen image below cannot be
      // created with either dimension at zero.
      if (clientArea.width == 0 || clientArea.height == 0) {
        return;
      }
      // Painting goes into an offscreen image that is copied to the screen in one drawImage call;
      // the buffer GC and image are disposed afterwards because SWT graphics resources must be
      // freed explicitly.
      Image buffer = new Image(getDisplay(), clientArea.width, clientArea.height);
      buffer.setBackground(getBackground());
      GC bufferGC = new GC(buffer, gc.getStyle());
      bufferGC.setBackground(getBackground());
      bufferGC.fillRectangle(0, 0, clientArea.width, clientArea.height);
      bufferGC.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
      bufferGC.drawLine(0, 0, clientArea.width, 0);
      bufferGC.setForeground(Display.getDefault().getSystemColor(SWT.COLOR_WHITE));
      bufferGC.drawLine(0, 1, clientArea.width, 1);
      gc.drawImage(buffer, 0, 0);
      bufferGC.dispose();
      buffer.dispose();
    }
  }

  public void propertyChanged(Object source, int propId) {
    // Only input changes rebuild the links; other property events are ignored.
    if (propId == IEditorPart.PROP_INPUT) {
      setInput(((IEditorPart)source).getEditorInput());
    }
  }
}

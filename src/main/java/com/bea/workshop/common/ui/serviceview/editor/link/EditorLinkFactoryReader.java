/*
 * Provides one shared reader of the EditorLinkFactory extension point; EditorLinkPanel calls its
 * inherited getFactory with a file to obtain an IEditorLinkFactory.
 */
package com.bea.workshop.common.ui.serviceview.editor.link;

import com.bea.workshop.common.ui.serviceview.editor.AbstractFactoryReader;

/**
 * Factory for IEditorLinkFactory extension points. Use this class to get an IEditorLinkFactory.
 */
public class EditorLinkFactoryReader extends AbstractFactoryReader<IEditorLinkFactory> {

  private static final String FACTORY_EXTENSION_POINT = "com.bea.workshop.common.ui.serviceview.EditorLinkFactory";
  private static EditorLinkFactoryReader _instance = new EditorLinkFactoryReader();

  private EditorLinkFactoryReader() {
    super();
    // init runs inside the private constructor, so the eagerly created static instance is ready
    // before getInstance first returns it.
    init();
  }

  public static synchronized EditorLinkFactoryReader getInstance() {
    return _instance;
  }

  @Override
  protected String getExtensionPoint() {
    return FACTORY_EXTENSION_POINT;
  }

}

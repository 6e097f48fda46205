package com.bea.workshop.common.ui.serviceview.model;

/**
 * Implemented by classes that want to get notified about changes in the
 * service data model. The notifier may be registered with the IServiceDescription
 * implementation. When service chages, the notifier is called to notify.
 *
 */
public interface IServiceChangeNotifier {
	
	/**
	 * This method is called whenever service registered to this notifier changes.
	 * Note that this is a notification method that is called after chages already
	 * took place. To cancel out a change, use other methods of this interface.
	 * 
	 * @param object The object that changed, can be null if this information is
	 * not available
	 */
	void serviceChanged(Object object);
	
	/**
	 * Unlike serviceChanged, this asks the listener to select the object. The edit flag says
	 * whether editing is wanted as well.
	 */
	void selectAndEdit(Object object, boolean edit);
}

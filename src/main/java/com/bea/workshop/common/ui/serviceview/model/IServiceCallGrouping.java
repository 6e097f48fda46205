package com.bea.workshop.common.ui.serviceview.model;

/**
 * A service description entity that serves as a call grouping,
 * i.e. provides additional capability of returning a list of calls.
 *
 */
public interface IServiceCallGrouping extends IServiceDescription {

}

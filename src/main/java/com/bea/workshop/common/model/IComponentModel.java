/*
 * One liveness query for holders of a component model.
 */
package com.bea.workshop.common.model;

/**
 * The model of a component, which can be disposed while views still hold it.
 */
public interface IComponentModel {

    boolean isDisposed();
}

/*
 * One liveness query that holders check before using a model object.
 */
package com.bea.workshop.common.model;

/**
 * A model object whose life can end while views still hold it.
 */
public interface IModelObject {

    boolean isDisposed();
}

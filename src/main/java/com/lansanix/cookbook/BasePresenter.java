/*
 * Declares a presenter contract with one no-argument start method.
 */
package com.lansanix.cookbook;

public interface BasePresenter {
    void start();
}

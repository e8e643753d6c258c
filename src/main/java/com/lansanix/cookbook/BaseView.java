/*
 * Declares a view contract that receives its presenter, typed by T.
 */
package com.lansanix.cookbook;

public interface BaseView <T>{
    void setPresenter(T presenter);
}

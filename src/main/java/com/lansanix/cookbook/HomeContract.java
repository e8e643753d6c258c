/*
 * Groups a view and presenter interface pair that add nothing to the base contracts.
 */
package com.lansanix.cookbook;

public class HomeContract {

    interface View extends BaseView<Presenter>{
    }

    interface Presenter extends BasePresenter{
    }
}

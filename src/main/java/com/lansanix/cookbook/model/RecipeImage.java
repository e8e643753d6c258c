/*
 * Holds two int ids, an int imageUrl and two strings, all private.
 */
package com.lansanix.cookbook.model;

public class RecipeImage {
    private int imageId,pageId;
    private int imageUrl;
    private String imageCategory;
    private String other;
}

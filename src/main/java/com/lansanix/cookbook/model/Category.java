/*
 * Model of a three-level category tree: Category holds CategorySecondary entries, which hold
 * CategoryThird leaves, the only level with an id. The lists start empty, and the getters return
 * the live lists, so adding through them changes the model.
 */
package com.lansanix.cookbook.model;

import java.util.ArrayList;

/**
 * A main category of the getTypes tree; its datas are the second level, theirs the third.
 */
public class Category {
    private String name;
    /**
     * Replaced wholesale by setDatas; passing null there makes getDatas return null.
     */
    private ArrayList<CategorySecondary> datas = new ArrayList<>();

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<CategorySecondary> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<CategorySecondary> datas) {
        this.datas = datas;
    }

    /**
     * Second level; its name groups the third-level entries in datas.
     */
    public static class CategorySecondary {
        private String name;
        private ArrayList<CategoryThird> datas = new ArrayList<>();

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public ArrayList<CategoryThird> getDatas() {
            return datas;
        }

        public void setDatas(ArrayList<CategoryThird> datas) {
            this.datas = datas;
        }

        /**
         * Leaf entry; its id is a String here, not a number.
         */
        public static class CategoryThird {
            private String id;
            private String name;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }
    }
}

/*
 * Pairs an integer category id with an image path string. Both are plain mutable fields set by the
 * constructor or by the setters, and neither value is checked.
 */
package com.norriria.datacol.models.company;

/*
 * SupplierImages
 * This class contains all the information
 * related to images associated with property
 *
 */

public class SupplierImages {

    private int catgeoryId;
    private String imagePath;

    /**
     * Leaves the id at 0 and the path null until the setters are called.
     */
    public SupplierImages() {
    }

    public SupplierImages(int catgeoryId, String imagePath) {
        this.catgeoryId = catgeoryId;
        this.imagePath = imagePath;
    }

    public int getCatgeoryId() {
        return catgeoryId;
    }

    public void setCatgeoryId(int catgeoryId) {
        this.catgeoryId = catgeoryId;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}

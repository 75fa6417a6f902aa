/*
 * Plain data holder for one content entry: a numeric id, refCat and refConte references, and two
 * colour strings, color and colorCat. The getters and setters pass values through unchanged, so
 * the Integer id stays null until it is set.
 */
package com.draredor.salesiansbook.Contenidos;

public class Contenidos {
    Integer id;
    String refCat;
    String refConte;
    String color;
    String colorCat;

    public String getColorCat() {
        return colorCat;
    }

    public void setColorCat(String colorCat) {
        this.colorCat = colorCat;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getRefCat() {
        return refCat;
    }

    public void setRefCat(String refCat) {
        this.refCat = refCat;
    }

    public String getRefConte() {
        return refConte;
    }

    public void setRefConte(String refConte) {
        this.refConte = refConte;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}

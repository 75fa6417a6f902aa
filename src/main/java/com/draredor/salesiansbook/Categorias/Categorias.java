/*
 * Plain data holder for a category: a numeric id, the refCat reference and two colour strings,
 * color and colorCatPadre. Each is read and written through getters and setters that do no
 * checking or conversion.
 */
package com.draredor.salesiansbook.Categorias;

public class Categorias {
    Integer id;
    String refCat;
    String color;
    String colorCatPadre;

    public String getColorCatPadre() {
        return colorCatPadre;
    }

    public void setColorCatPadre(String colorCatPadre) {
        this.colorCatPadre = colorCatPadre;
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

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }
}

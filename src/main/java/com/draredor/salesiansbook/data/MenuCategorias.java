/*
 * Plain data holder for one category row: an id, a reference code, a title per language, plus
 * hierarchy and display fields. toContentValues turns it into a ContentValues keyed by the column
 * names in MenuCategoriasContract for the categorias table, and Utilidades.getTituloCategoria
 * reads the title matching the stored language, falling back to refCat.
 */
package com.draredor.salesiansbook.data;

import android.content.ContentValues;

import com.draredor.salesiansbook.data.MenuCategoriasContract.MenuCategoriasEntry;

public class MenuCategorias {
    private Integer id;
    /**
     * Returned by Utilidades.getTituloCategoria when the title for the current language is null,
     * empty or "NULL".
     */
    private String refCat;
    /**
     * One title per language; the suffixes match the codes switched on in Utilidades, and tituloIT
     * is also the pick for an unknown or unset language.
     */
    private String tituloES;
    private String tituloIT;
    private String tituloEN;
    private String tituloFR;
    private String tituloPT;
    private String tituloPO;
    private String tituloES_Am;
    private String tituloEN_Am;
    private String tituloPT_Br;
    /**
     * padre, posicion and oculto are Integer rather than int, so they can stay null and
     * toContentValues then stores null in their columns.
     */
    private Integer padre;
    /**
     * Kept as the raw string and copied to its column without parsing.
     */
    private String fecha_modificacion;
    private Integer posicion;
    private Integer oculto;
    /**
     * Stored as a string; no format is checked here.
     */
    private String color;

    /**
     * Leaves every field null, so until setters run all titles count as missing and Utilidades
     * falls back to refCat, which is null as well.
     */
    public MenuCategorias(){

    }

    /**
     * Arguments follow the field order, with padre after the nine titles; many are consecutive
     * Strings, so swapped arguments compile without error.
     */
    public MenuCategorias(Integer id, String refCat, String tituloES, String tituloIT,
                          String tituloEN, String tituloFR, String tituloPT, String tituloPO,
                          String tituloES_Am, String tituloEN_Am, String tituloPT_Br,
                          Integer padre, String fecha_modificacion, Integer posicion, Integer oculto, String color){
        this.id = id;
        this.refCat = refCat;
        this.tituloES = tituloES;
        this.tituloIT = tituloIT;
        this.tituloEN = tituloEN;
        this.tituloFR = tituloFR;
        this.tituloPT = tituloPT;
        this.tituloPO = tituloPO;
        this.tituloES_Am = tituloES_Am;
        this.tituloEN_Am = tituloEN_Am;
        this.tituloPT_Br = tituloPT_Br;
        this.padre = padre;
        this.fecha_modificacion = fecha_modificacion;
        this.posicion = posicion;
        this.oculto = oculto;
        this.color = color;
    }

    public String getColor() {
        return color;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public Integer getId() {
        return id;
    }

    public Integer getOculto() {
        return oculto;
    }

    public Integer getPadre() {
        return padre;
    }

    public Integer getPosicion() {
        return posicion;
    }

    public String getRefCat() {
        return refCat;
    }

    public String getTituloEN() {
        return tituloEN;
    }

    public String getTituloEN_Am() {
        return tituloEN_Am;
    }

    public String getTituloES() {
        return tituloES;
    }

    public String getTituloES_Am() {
        return tituloES_Am;
    }

    public String getTituloFR() {
        return tituloFR;
    }

    public String getTituloIT() {
        return tituloIT;
    }

    public String getTituloPO() {
        return tituloPO;
    }

    public String getTituloPT() {
        return tituloPT;
    }

    public String getTituloPT_Br() {
        return tituloPT_Br;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setFecha_modificacion(String fecha_modificacion) {
        this.fecha_modificacion = fecha_modificacion;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public void setOculto(Integer oculto) {
        this.oculto = oculto;
    }

    public void setPadre(Integer padre) {
        this.padre = padre;
    }

    public void setPosicion(Integer posicion) {
        this.posicion = posicion;
    }

    public void setRefCat(String refCat) {
        this.refCat = refCat;
    }

    public void setTituloEN(String tituloEN) {
        this.tituloEN = tituloEN;
    }

    public void setTituloEN_Am(String tituloEN_Am) {
        this.tituloEN_Am = tituloEN_Am;
    }

    public void setTituloES(String tituloES) {
        this.tituloES = tituloES;
    }

    public void setTituloES_Am(String tituloES_Am) {
        this.tituloES_Am = tituloES_Am;
    }

    public void setTituloFR(String tituloFR) {
        this.tituloFR = tituloFR;
    }

    public void setTituloIT(String tituloIT) {
        this.tituloIT = tituloIT;
    }

    public void setTituloPO(String tituloPO) {
        this.tituloPO = tituloPO;
    }

    public void setTituloPT(String tituloPT) {
        this.tituloPT = tituloPT;
    }

    public void setTituloPT_Br(String tituloPT_Br) {
        this.tituloPT_Br = tituloPT_Br;
    }

    /**
     * Builds a fresh ContentValues on each call holding all sixteen fields; the explicit id goes
     * into the "id" column rather than the BaseColumns _ID column.
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(MenuCategoriasEntry.ID, this.id);
        values.put(MenuCategoriasEntry.REFCAT, this.refCat);
        values.put(MenuCategoriasEntry.TITULOES, this.tituloES);
        values.put(MenuCategoriasEntry.TITULOIT, this.tituloIT);
        values.put(MenuCategoriasEntry.TITULOEN, this.tituloEN);
        values.put(MenuCategoriasEntry.TITULOFR, this.tituloFR);
        values.put(MenuCategoriasEntry.TITULOPT, this.tituloPT);
        values.put(MenuCategoriasEntry.TITULOPO, this.tituloPO);
        values.put(MenuCategoriasEntry.TITULOES_Am, this.tituloES_Am);
        values.put(MenuCategoriasEntry.TITULOEN_Am, this.tituloEN_Am);
        values.put(MenuCategoriasEntry.TITULOPT_Br, this.tituloPT_Br);
        values.put(MenuCategoriasEntry.FECHA_MODIFICACION, this.fecha_modificacion);
        values.put(MenuCategoriasEntry.POSICION, this.posicion);
        values.put(MenuCategoriasEntry.OCULTO, this.oculto);
        values.put(MenuCategoriasEntry.COLOR, this.color);
        // padre is put last though the constructor takes it earlier; ContentValues is keyed by
        // name, so the order does not affect the stored row.
        values.put(MenuCategoriasEntry.PADRE, this.padre);

        return values;
    }
}

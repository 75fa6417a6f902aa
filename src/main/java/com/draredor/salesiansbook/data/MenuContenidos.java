/*
 * Holds one content entry in memory: a numeric id, a reference, titles and content texts in
 * several language variants, a category id, a modification date, a color, two status flags and a
 * position. Values arrive through the full constructor or the setters and are read back through
 * the getters. toContentValues turns them into a ContentValues keyed by the column names in
 * MenuContenidosEntry, for storing as a row. Nothing is written anywhere until that result is
 * handed to a database call.
 */
package com.draredor.salesiansbook.data;

import android.content.ContentValues;

public class MenuContenidos {
    private Integer id;
    private String refConte;
    private String tituloES;
    private String tituloIT;
    private String tituloEN;
    private String tituloFR;
    private String tituloPT;
    private String tituloPO;
    private String tituloES_Am;
    private String tituloEN_Am;
    private String tituloPT_Br;
    private String contenidoES;
    private String contenidoIT;
    private String contenidoEN;
    private String contenidoFR;
    private String contenidoPT;
    private String contenidoPO;
    private String contenidoES_Am;
    private String contenidoEN_Am;
    private String contenidoPT_Br;
    private Integer idcategoria;
    private String fecha_modificacion;
    private String color;
    /**
     * Both flags start at 0 under either constructor and change only through their setters, so a
     * fresh object stores 0 in these columns.
     */
    private Integer descargado = 0;
    private Integer actualizado = 0;
    /**
     * Neither constructor sets this, so it stays null until setPosicion is called; until then it
     * is stored as a null value.
     */
    private Integer posicion;

    /**
     * Leaves every field null except descargado and actualizado, which start at 0; fill it through
     * the setters.
     */
    public MenuContenidos() {
    }

    /**
     * Takes twenty-three values in field order, from id to color. Descargado, actualizado and
     * posicion are not parameters, so an object built here carries 0, 0 and null for them.
     */
    public MenuContenidos(Integer id, String refConte, String tituloES, String tituloIT, String tituloEN, String tituloFR, String tituloPT,
                      String tituloPO, String tituloES_Am, String tituloEN_Am, String tituloPT_Br, String contenidoES, String contenidoIT,
                      String contenidoEN, String contenidoFR, String contenidoPT, String contenidoPO, String contenidoES_Am, String contenidoEN_Am,
                          String contenidoPT_Br, Integer idcategoria, String fecha_modificacion, String color) {
        this.id = id;
        this.refConte = refConte;
        this.tituloES = tituloES;
        this.tituloIT = tituloIT;
        this.tituloEN = tituloEN;
        this.tituloFR = tituloFR;
        this.tituloPT = tituloPT;
        this.tituloPO = tituloPO;
        this.tituloES_Am = tituloES_Am;
        this.tituloEN_Am = tituloEN_Am;
        this.tituloPT_Br = tituloPT_Br;
        this.contenidoES = contenidoES;
        this.contenidoIT = contenidoIT;
        this.contenidoEN = contenidoEN;
        this.contenidoFR = contenidoFR;
        this.contenidoPT = contenidoPT;
        this.contenidoPO = contenidoPO;
        this.contenidoES_Am = contenidoES_Am;
        this.contenidoEN_Am = contenidoEN_Am;
        this.contenidoPT_Br = contenidoPT_Br;
        this.idcategoria = idcategoria;
        this.fecha_modificacion = fecha_modificacion;
        this.color = color;
    }

    /**
     * Builds a new ContentValues on each call, putting seventeen keys: id, the reference, the nine
     * titles, the category id, the date, the color, both flags and the position. Null fields are
     * put as null entries rather than left out. Example: an object from the full constructor
     * yields descargado 0, actualizado 0 and posicion null.
     */
    public ContentValues toContentValues() {
        final ContentValues values = new ContentValues();
        values.put(MenuContenidosContract.MenuContenidosEntry.ID , id);
        // Stored under REFCONTE, whose column name in MenuContenidosEntry is "refCat".
        values.put(MenuContenidosContract.MenuContenidosEntry.REFCONTE , refConte);
        values.put(MenuContenidosContract.MenuContenidosEntry.TITULOES , tituloES);
        values.put(MenuContenidosContract.MenuContenidosEntry.TITULOIT , tituloIT);
        values.put(MenuContenidosContract.MenuContenidosEntry.TITULOEN , tituloEN);
        values.put(MenuContenidosContract.MenuContenidosEntry.TITULOFR , tituloFR);
        values.put(MenuContenidosContract.MenuContenidosEntry.TITULOPT , tituloPT);
        values.put(MenuContenidosContract.MenuContenidosEntry.TITULOPO , tituloPO);
        values.put(MenuContenidosContract.MenuContenidosEntry.TITULOES_Am , tituloES_Am);
        values.put(MenuContenidosContract.MenuContenidosEntry.TITULOEN_Am , tituloEN_Am);
        values.put(MenuContenidosContract.MenuContenidosEntry.TITULOPT_Br , tituloPT_Br);
        values.put(MenuContenidosContract.MenuContenidosEntry.IDCATEGORIA , idcategoria);
        values.put(MenuContenidosContract.MenuContenidosEntry.FECHA_MODIFICACION , fecha_modificacion);
        values.put(MenuContenidosContract.MenuContenidosEntry.COLOR , color);
        values.put(MenuContenidosContract.MenuContenidosEntry.DESCARGADO , descargado);
        values.put(MenuContenidosContract.MenuContenidosEntry.ACTUALIZADO , actualizado);
        values.put(MenuContenidosContract.MenuContenidosEntry.POSICION , posicion);
        return values;
    }

    /**
     * Getters return the fields as stored, with no default applied, so the Integer getters can
     * return null, for instance getPosicion after the full constructor.
     */
    public Integer getActualizado() {
        return actualizado;
    }

    public String getColor() {
        return color;
    }

    public String getContenidoEN() {
        return contenidoEN;
    }

    public String getContenidoEN_Am() {
        return contenidoEN_Am;
    }

    public String getContenidoES() {
        return contenidoES;
    }

    public String getContenidoES_Am() {
        return contenidoES_Am;
    }

    public String getContenidoFR() {
        return contenidoFR;
    }

    public String getContenidoIT() {
        return contenidoIT;
    }

    public String getContenidoPO() {
        return contenidoPO;
    }

    public String getContenidoPT() {
        return contenidoPT;
    }

    public String getContenidoPT_Br() {
        return contenidoPT_Br;
    }

    public Integer getDescargado() {
        return descargado;
    }

    public String getFecha_modificacion() {
        return fecha_modificacion;
    }

    public Integer getId() {
        return id;
    }

    public Integer getIdcategoria() {
        return idcategoria;
    }

    public Integer getPosicion() {
        return posicion;
    }

    public String getRefConte() {
        return refConte;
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

    /**
     * Setters replace one field and accept null. The change affects only this object and reaches
     * storage through the next toContentValues call.
     */
    public void setActualizado(Integer actualizado) {
        this.actualizado = actualizado;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public void setContenidoEN(String contenidoEN) {
        this.contenidoEN = contenidoEN;
    }

    public void setContenidoEN_Am(String contenidoEN_Am) {
        this.contenidoEN_Am = contenidoEN_Am;
    }

    public void setContenidoES(String contenidoES) {
        this.contenidoES = contenidoES;
    }

    public void setContenidoES_Am(String contenidoES_Am) {
        this.contenidoES_Am = contenidoES_Am;
    }

    public void setContenidoFR(String contenidoFR) {
        this.contenidoFR = contenidoFR;
    }

    public void setContenidoIT(String contenidoIT) {
        this.contenidoIT = contenidoIT;
    }

    public void setContenidoPO(String contenidoPO) {
        this.contenidoPO = contenidoPO;
    }

    public void setContenidoPT(String contenidoPT) {
        this.contenidoPT = contenidoPT;
    }

    public void setContenidoPT_Br(String contenidoPT_Br) {
        this.contenidoPT_Br = contenidoPT_Br;
    }

    /**
     * No range is enforced on the flags, so any Integer, or null, is stored as given.
     */
    public void setDescargado(Integer descargado) {
        this.descargado = descargado;
    }

    public void setFecha_modificacion(String fecha_modificacion) {
        this.fecha_modificacion = fecha_modificacion;
    }

    /**
     * Changing id here also changes the value toContentValues puts under the ID column.
     */
    public void setId(Integer id) {
        this.id = id;
    }

    public void setIdcategoria(Integer idcategoria) {
        this.idcategoria = idcategoria;
    }

    public void setPosicion(Integer posicion) {
        this.posicion = posicion;
    }

    public void setRefConte(String refConte) {
        this.refConte = refConte;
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
}

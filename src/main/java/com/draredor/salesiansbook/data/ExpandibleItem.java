/*
 * Node of an expandable category tree: category nodes hold child nodes, and content leaves are
 * added beneath them with their ids also kept in mContenidos. A tree is built top-down through
 * addCategoria and addContenido and queried with searchChild, or with getChild by index. mObject
 * carries either the bare id or the MenuCategorias or MenuContenidos it was built from, so
 * getCategoria and getContenido are only valid on the matching kind of node.
 */
package com.draredor.salesiansbook.data;

import java.util.ArrayList;

public class ExpandibleItem {
    private Integer mPosicion;
    private ArrayList<ExpandibleItem> mListChilds;
    /**
     * Ids of content leaves added here, in insertion order, alongside their nodes in mListChilds.
     */
    private ArrayList<Integer> mContenidos;
    /**
     * On content leaves this holds the content id.
     */
    private Integer mIdCategoria;
    private Boolean mIsFinalItem;
    private Object mObject;

    public ExpandibleItem(Integer idCategoria, Boolean isFinalItem) {
        mListChilds = new ArrayList<>();
        mContenidos = new ArrayList<Integer>();
        mIdCategoria = idCategoria;
        mIsFinalItem = isFinalItem;
        mObject = new Integer(idCategoria);
    }

    public ExpandibleItem(int idContenido) {
        mListChilds = new ArrayList<>();
        mContenidos = new ArrayList<Integer>();
        mIdCategoria = idContenido;
        mIsFinalItem = true;
        mObject = idContenido;
    }

    public ExpandibleItem addCategoria(int idCategoria){
        ExpandibleItem newItem = new ExpandibleItem(idCategoria, false);
        mListChilds.add(newItem);
        // The node gains a child category, so it stops being final and searchChild will descend
        // into it.
        mIsFinalItem = false;

        return newItem;
    }

    public ExpandibleItem addCategoria(MenuCategorias categoria){
        ExpandibleItem newItem = new ExpandibleItem(categoria.getId(), false);
        newItem.setObject(categoria);
        mListChilds.add(newItem);
        mIsFinalItem = false;

        return newItem;
    }

    public void addContenido(int idContenido){
        mContenidos.add(idContenido);
        ExpandibleItem newItem = new ExpandibleItem(idContenido);
        mListChilds.add(newItem);
    }

    public void addContenido(MenuContenidos contenido) {
        mContenidos.add(contenido.getId());
        ExpandibleItem newItem = new ExpandibleItem(contenido.getId());
        newItem.setObject(contenido);
        newItem.setPosicion(contenido.getPosicion());
        mListChilds.add(newItem);
    }

    /**
     * Casts without checking; a node built from a bare id or from a content throws
     * ClassCastException here.
     */
    public MenuCategorias getCategoria() { return (MenuCategorias) mObject; }

    public ExpandibleItem getChild(int position) {
        if ((position >= 0) && (position < mListChilds.size())) {
            return mListChilds.get(position);
        } else {
            return null;
        }
    }

    public MenuContenidos getContenido() { return (MenuContenidos) mObject; }

    public Integer getId() {
        return mIdCategoria;
    }

    public Integer getPosicion() { return mPosicion; }

    public Boolean isFinalItem() {
        return mIsFinalItem;
    }

    /**
     * Depth-first search in child order returning the first category node with this id; final
     * nodes, including every content leaf, are skipped, so a content id never matches.
     */
    public ExpandibleItem searchChild(int idCategoria) {
        if (isFinalItem()) {
            return null;
        }

        if (mIdCategoria == idCategoria) {
            return this;
        }

        if (mListChilds.size() == 0) {
            return null;
        }

        for (int i = 0; i < mListChilds.size(); i++) {
            ExpandibleItem child = mListChilds.get(i).searchChild(idCategoria);
            if (child != null) {
                return child;
            }
        }

        return null;
    }

    public void setObject(Object object) { mObject = object; }

    public void setPosicion(Integer posicion) { mPosicion = posicion; }

    public int size() {
        return mListChilds.size();
    }
}

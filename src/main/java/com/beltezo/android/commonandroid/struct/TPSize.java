/*
 * Holds a mutable width and height pair; makeSize is shorthand for the constructor, and
 * TPImageSize is a subtype with the same fields and behaviour.
 */
package com.beltezo.android.commonandroid.struct;

/**
 * 设备（全屏）尺寸
 */
public class TPSize {
    public int width;
    public int height;


    public TPSize(int _width,int _height){
        width=_width;
        height=_height;
    }

    public static TPSize makeSize(int _width,int _height){
        return new TPSize(_width,_height);
    }

    public static class TPImageSize extends TPSize{

        public TPImageSize(int width, int height) {
            super(width, height);
        }
    }
}

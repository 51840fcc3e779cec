// Stand-in for the com.linj camera/album library's MatrixBitmapDisplayer: the displayer named in DisplayImageOptions.
package com.linj.imageloader.displayer;

public class MatrixBitmapDisplayer {
}

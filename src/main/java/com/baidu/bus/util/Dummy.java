/*
 * Declares an empty package-private class; CoordDecoder.decode creates one on each call and
 * discards it.
 */
package com.baidu.bus.util;

final class Dummy {
     public Dummy()
     {
     }
}

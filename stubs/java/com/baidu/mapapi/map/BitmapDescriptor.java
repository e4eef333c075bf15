// Stand-in for the map SDK's marker picture (a renderer, not served): the code only passes null.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}

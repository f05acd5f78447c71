/*
 * Abstract Baidu map overlay base that records an x/y point at construction, plus a movement flag.
 */
package com.zalnotix.shanglian.activity;

import com.baidu.mapapi.map.Overlay;

public abstract class MyMapOverlay extends Overlay
{
    private int point_X;
    private int point_Y;
    boolean flagMove = false;
    public MyMapOverlay(int x, int y)
    {
        this.point_X = x;
        this.point_Y = y;
    }
}

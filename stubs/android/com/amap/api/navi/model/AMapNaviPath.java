// Stand-in for AMap navigation SDK's com.amap.api.navi.model.AMapNaviPath: only named as a type.
package com.amap.api.navi.model;

public class AMapNaviPath {
}

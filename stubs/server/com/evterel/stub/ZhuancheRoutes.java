// Part of the stand-in passenger server (StubServer): the calls of the zhuanche screens.
package com.evterel.stub;

public class ZhuancheRoutes {

    ZhuancheRoutes(StubServer server) {
    }
}

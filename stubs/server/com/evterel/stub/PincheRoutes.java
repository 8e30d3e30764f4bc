// Part of the stand-in passenger server (StubServer): the calls of the pinche screens.
package com.evterel.stub;

public class PincheRoutes {

    PincheRoutes(StubServer server) {
    }
}

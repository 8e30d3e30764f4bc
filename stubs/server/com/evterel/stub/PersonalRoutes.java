// Part of the stand-in passenger server (StubServer): the calls of the personal screens.
package com.evterel.stub;

public class PersonalRoutes {

    PersonalRoutes(StubServer server) {
    }
}

/*
 * Smartphone application class that inherits all behaviour from VelcomTvApplication unchanged.
 */
package com.talnemex.velcom;

public class VelcomSmartphoneApplication extends VelcomTvApplication {
}

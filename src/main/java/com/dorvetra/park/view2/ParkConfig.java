/*
 * Empty subclass of AppConfig; park code reads inherited static settings through this name.
 */
package com.dorvetra.park.view2;

import com.dorvetra.util.AppConfig;

public class ParkConfig extends AppConfig{
}

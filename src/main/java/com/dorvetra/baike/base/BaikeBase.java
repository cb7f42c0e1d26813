/*
 * Empty subclass of AppConfig that adds no fields or methods.
 */
package com.dorvetra.baike.base;

import com.dorvetra.util.AppConfig;

public class BaikeBase extends AppConfig {

}

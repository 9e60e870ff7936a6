/*
 * Declares an empty public class with no fields or methods.
 */
package com.garvevo.GarveVo.ui.register;

public class NativeMainActivity {
}

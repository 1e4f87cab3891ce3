/*
 * Exists only to carry the BindingBuildInfo annotation; the class body is empty.
 */
package by.a1.cVoka;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingTriggerClass {
}

/*
 * Member-less marker interface; a class implementing it gains only this type.
 */
package by.a1.commonUtils.proguard;

public interface IKeepClassNames {
}

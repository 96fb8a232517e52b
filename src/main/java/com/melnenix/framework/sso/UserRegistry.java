/*
 * Inherits everything from SSMUserRegistryImpl unchanged, offering it under another class name.
 */
package com.melnenix.framework.sso;

public class UserRegistry extends SSMUserRegistryImpl {

}

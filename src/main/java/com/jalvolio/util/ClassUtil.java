/*
 * Creates objects through their no-argument constructor, given a class or a class name; every
 * failure is rethrown as an RMException.
 */
package com.jalvolio.util;

import com.jalvolio.exception.RMException;

/**
 * Creating instances by class or class name.
 */
public final class ClassUtil {

    private ClassUtil() {
    }

    public static <T> T newInstance(Class<T> clazz) throws RMException {
        try {
            java.lang.reflect.Constructor<T> constructor = clazz.getDeclaredConstructor();
            // setAccessible lets a private no-argument constructor be used; a class without one
            // fails here and ends in RMException.
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RMException("Cannot create an instance of " + clazz.getName(), e);
        }
    }

    public static Object newInstance(String className) throws RMException {
        try {
            // Loads with the thread's context class loader when one is set, otherwise this class's
            // loader, and runs static initializers; other failures come from the Class overload.
            return newInstance(Class.forName(className, true, Thread.currentThread().getContextClassLoader() != null
                    ? Thread.currentThread().getContextClassLoader() : ClassUtil.class.getClassLoader()));
        } catch (ClassNotFoundException e) {
            throw new RMException("Class not found: " + className, e);
        }
    }
}

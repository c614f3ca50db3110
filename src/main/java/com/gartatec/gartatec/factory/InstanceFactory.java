/*
 * Maps a requested class to a TypeInstantiator, which builds an implementation through its public
 * no-argument constructor using reflection. SecurityService is registered to SecurityServiceImpl
 * as non-singleton, so each getInstance call creates a new object. Classes that were never
 * registered yield null.
 */
package com.gartatec.gartatec.factory;

import com.gartatec.gartatec.service.SecurityService;
import com.gartatec.gartatec.serviceimp.SecurityServiceImpl;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

public abstract class InstanceFactory {
    private static Map<Class<?>, TypeInstantiator> factoryConfiguration;

    static {
        factoryConfiguration = new HashMap<Class<?>, InstanceFactory.TypeInstantiator>();
        factoryConfiguration.put(SecurityService.class, new TypeInstantiator(SecurityServiceImpl.class, false));
    }


    public static <T> T getInstance(Class<?> clazz) {
        if (!factoryConfiguration.containsKey(clazz)) {
            return null;
        }
        // Unchecked cast: the caller's T decides the returned type, so a mismatch surfaces as a
        // ClassCastException at the call site.
        return (T) factoryConfiguration.get(clazz).getInstance();
    }


    public static class TypeInstantiator {
        private Object instance;
        private Class<?> instanceType;
        private boolean isSingletonInstance;

        public TypeInstantiator(Class<?> instanceType, boolean isSingleton) {
            this.instanceType = instanceType;
            this.isSingletonInstance = isSingleton;
        }

        public Object getInstance() {
            // Singleton mode creates lazily and locks on this instantiator, so concurrent first
            // calls produce one object.
            if (isSingletonInstance) {
                synchronized (this) {
                    if (instance == null) {
                        instance = createInstance();
                    }
                    return instance;
                }
            } else {
                return createInstance();
            }
        }

        /**
         * Writes the instance field even in non-singleton mode. When reflection fails, the stack
         * trace is printed and the previously stored instance is returned, which is null if no
         * earlier creation succeeded.
         */
        private Object createInstance() {
            try {
                instance = instanceType.getConstructor().newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return instance;
        }
    }


}

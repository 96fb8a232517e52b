package com.jalvolio.app.mdm.util;

import com.jalvolio.app.gateway.GatewayProperties;
import com.jalvolio.exception.RMRuntimeException;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

/** Simple cache manager for IdentifierGenerators keyed by the IdentifierGenerator.name
 *
 */
public class IdentifierGeneratorManager
{
    /**
     * Generators are cached by sequence name, and the whole map is replaced when the configured
     * class changes.
     */
    private static Map<String, IdentifierGenerator> s_idGeneratorMap = new HashMap<String, IdentifierGenerator>();
    private static String s_generatorClassName = SimpleIdentifierGenerator.class.getName();

    /**
     * Get the IdentifierGenerator depending on what IdentifierGenerator is defined in the config file.
     *
     * @param name The name of the IdentifierGenerator
     *
     * @return The IdentifierGenerator with the name specified as a key
     * @throws RMRuntimeException
     */
    public static IdentifierGenerator getIdentifierGenerator(String name) throws RMRuntimeException
    {
        synchronized (IdentifierGeneratorManager.class)
        {   // ensure thread safety between the cache and the current IdentifierGenerator class

            try
            {
                // The configured class is read on every call. A new name that loads but does not
                // implement IdentifierGenerator is ignored, and the current class stays in use. A
                // name that cannot be loaded throws.
                String currentClass = GatewayProperties.getVSMIdGenerator();

                // if the class was changed in the configuration file, flush the cache
                if(!currentClass.equals(s_generatorClassName) && IdentifierGenerator.class.isAssignableFrom(Class.forName(currentClass)) )
                {
                    // Switching classes drops every cached generator, so each name gets a new
                    // instance of the new class.
                    s_generatorClassName = currentClass;
                    s_idGeneratorMap = new HashMap<String, IdentifierGenerator>();
                }

                IdentifierGenerator existing = s_idGeneratorMap.get(name);
                if(existing == null)
                {
                    // generator for this name does not exist, create it.
                    Class[] partypes = new Class[1];
                    // A generator class must have a public constructor taking the sequence name as
                    // a single String.
                    partypes[0] = String.class;
                    Object[] arglist = new Object[1];
                    arglist[0] = name;

                    Constructor ct = Class.forName(s_generatorClassName).getConstructor(partypes);

                    existing = (IdentifierGenerator)ct.newInstance(arglist);
                    s_idGeneratorMap.put(name, existing);
                }

                // This returns the same instance just stored or found, so later calls with the
                // same name share one generator.
                return s_idGeneratorMap.get(name);

            }
            catch (SecurityException e)
            {
                // Every reflection failure becomes an unchecked RMRuntimeException that keeps its
                // cause.
                throw new RMRuntimeException(e);
            }
            catch (NoSuchMethodException e)
            {
                throw new RMRuntimeException(e);
            }
            catch (ClassNotFoundException e)
            {
                throw new RMRuntimeException(e);
            }
            catch (IllegalArgumentException e)
            {
                throw new RMRuntimeException(e);
            }
            catch (InstantiationException e)
            {
                throw new RMRuntimeException(e);
            }
            catch (IllegalAccessException e)
            {
                throw new RMRuntimeException(e);
            }
            catch (InvocationTargetException e)
            {
                throw new RMRuntimeException(e);
            }
        }
    }
}

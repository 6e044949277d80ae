/*
 * Calls methods and constructors and sets fields by name through reflection, turning checked
 * reflection failures into a null return, mostly with a log entry, instead of an exception.
 * Overloads without explicit parameter types derive them from the arguments through getClassList.
 * Instance invoke searches the object's runtime class, the Class overloads call static methods,
 * and newInstance uses public constructors.
 */
package wfc.service.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import wfc.service.log.Log;

public class ReflectHelper
{
    /**
     * Boxed primitives map to primitive classes, so an Integer argument looks up an int parameter.
     * A method declared with a wrapper type, or with a supertype or interface of an argument, is
     * therefore not found, and such callers must pass paramClass themselves. A null array means no
     * parameters, and each element must be non-null because its class is read.
     */
    private static Class[] getClassList(Object[] obj)
    {
        // 无参数调用
        if (obj == null)
            return new Class[0];

        Class[] clazz = new Class[obj.length];

        for (int j = 0; j < obj.length; j++)
        {
            if (obj[j] instanceof Double)
            {
                clazz[j] = double.class;
            }
            else if (obj[j] instanceof Long)
            {
                clazz[j] = long.class;
            }
            else if (obj[j] instanceof Integer)
            {
                clazz[j] = int.class;
            }
            else if (obj[j] instanceof Float)
            {
                clazz[j] = float.class;
            }
            else if (obj[j] instanceof Byte)
            {
                clazz[j] = byte.class;
            }
            else if (obj[j] instanceof Character)
            {
                clazz[j] = char.class;
            }
            else if (obj[j] instanceof Boolean)
            {
                clazz[j] = boolean.class;
            }
            else if (obj[j] instanceof Short)
            {
                clazz[j] = short.class;
            }
            else
            {
                clazz[j] = obj[j].getClass();
            }
        }
        return clazz;
    }

    public static Object invoke(Object obj, String methodName, Object[] paramObj, Class[] paramClass)
    {
        try
        {
            // getMethod finds only public methods, including inherited ones. A null return means a
            // failure, a void method or a null result, so callers cannot tell these apart.
            Method method = obj.getClass().getMethod(methodName, paramClass);
            return method.invoke(obj, paramObj);
        }
        catch (InvocationTargetException ex)
        {
            // InvocationTargetException wraps whatever the invoked method itself threw.
            Log.error(ex);
            return null;
        }
        catch (IllegalAccessException ex)
        {
            Log.error(ex);
            return null;
        }
        catch (NoSuchMethodException ex)
        {
            Log.error(ex);
            return null;
        }
    }

    public static Object invoke(Object obj, String methodName, Object[] paramObj)
    {
        Class[] paramClass = getClassList(paramObj);
        return invoke(obj, methodName, paramObj, paramClass);

    }

    public static Object invoke(Object obj, String methodName)
    {
        return invoke(obj, methodName, null);
    }

    public static Object invoke(Class clazz, String methodName, Object[] paramObj, Class[] paramClass)
    {
        try
        {
            Method method = clazz.getMethod(methodName, paramClass);
            // The null receiver means this overload is for static methods.
            return method.invoke(null, paramObj);
        }
        catch (InvocationTargetException ex)
        {
            Log.error(ex);
            return null;
        }
        catch (IllegalAccessException ex)
        {
            Log.error(ex);
            return null;
        }
        catch (NoSuchMethodException ex)
        {
            Log.error(ex);
            return null;
        }
    }

    public static Object invoke(Class clazz, String methodName, Object[] paramObj)
    {
        Class[] paramClass = getClassList(paramObj);
        return invoke(clazz, methodName, paramObj, paramClass);
    }

    public static Object invoke(Class clazz, String methodName)
    {
        return invoke(clazz, methodName, null);
    }

    public static Object newInstance(Class clazz, Object[] paramObj, Class[] paramClass)
    {
        try
        {
            Constructor constructor = clazz.getConstructor(paramClass);
            // Unlike invoke, every failure here returns null without being logged.
            return constructor.newInstance(paramObj);
        }
        catch (InvocationTargetException ex)
        {
            return null;
        }
        catch (IllegalAccessException ex)
        {
            return null;
        }
        catch (InstantiationException ex)
        {
            return null;
        }
        catch (NoSuchMethodException ex)
        {
            return null;
        }
    }

    public static Object newInstance(Class clazz, Object[] paramObj)
    {
        Class[] paramClass = getClassList(paramObj);
        return newInstance(clazz, paramObj, paramClass);
    }

    public static void setField(Object obj, String fieldName, Object valueObj)
    {
        try
        {
            // getDeclaredField searches only the runtime class, not its superclasses.
            // setAccessible allows private fields to be written, and a value of the wrong type
            // throws IllegalArgumentException, which is not caught here.
            Field field = obj.getClass().getDeclaredField(fieldName);
            field.setAccessible(true);
            field.set(obj, valueObj);
        }
        catch (IllegalAccessException ex)
        {
            Log.error(ex);
        }
        catch (NoSuchFieldException ex)
        {
            Log.error(ex);
        }
    }
}

package candle.kjr.util;

import candle.kjr.trace.Function;
import candle.kjr.trace.Unit;
import candle.kjr.trace.classOf;
import candle.kjr.trace.entryOf;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Calls methods named at run time, e.g. the static make() of a class that a
 * server definition names. A method that cannot be found or called gives
 * null.
 */
public class Interpreter
{
    static Unit unit = new Unit("Interpreter", "candle.kjr.util", "1.0");

    /**
     * Calls a static method of a class with the arguments (null for none).
     */
    public static Object invokeMethod(String className, String methodName, Object[] arguments)
    {
        return invokeMethod(className, methodName, arguments, (Object)null);
    }

    /**
     * Calls a method of a class with the arguments (null for none): a method
     * of the target, or a static method if the target is null. The method is
     * the first public one with the name whose parameters take the arguments.
     */
    public static Object invokeMethod(String className, String methodName, Object[] arguments, Object target)
    {
        return invokeMethod(className, methodName, arguments, null, target);
    }

    /**
     * Calls the method of a class with the given parameter types (null to
     * choose by the arguments): a method of the target, or a static method if
     * the target is null. Returns the result, or null if the class or method
     * is not there or the method failed.
     */
    public static Object invokeMethod(String className, String methodName, Object[] arguments,
                                      Class[] parameterTypes, Object target)
    {
        Function f = unit.entry(entryOf.Public, "invokeMethod(String,String,Object[],Class[],Object)");
        // Null arguments stand for a call with no arguments.
        Object[] args = arguments == null ? new Object[0] : arguments;
        Object result = null;
        try
        {
            Class type = Class.forName(className);
            // getMethod finds only public methods. A missing one throws NoSuchMethodException,
            // which the catch below turns into null.
            Method method = parameterTypes != null
                ? type.getMethod(methodName, parameterTypes)
                : find(type, methodName, args);
            // A method that is not static and has no target is not invoked, because invoke would
            // throw NullPointerException; it is traced and null is returned.
            if (method == null || (target == null && !Modifier.isStatic(method.getModifiers())))
            {
                if (f.isTracing(classOf.Detail))
                    f.print("No method " + className + "." + methodName + " for " + args.length + " arguments");
            }
            else
                result = method.invoke(target, args);
        }
        catch (InvocationTargetException e)
        {
            // Only a failure inside the called method is traced as an error. A class or method
            // that cannot be reached, or a target of the wrong type, is traced as detail.
            if (f.isTracing(classOf.Error))
                f.print(className + "." + methodName + " failed: " + e.getTargetException());
        }
        catch (Exception e)
        {
            if (f.isTracing(classOf.Detail))
                f.print(className + "." + methodName + " not called: " + e);
        }
        return f.exitFunction(result);
    }

    /**
     * Returns the first fitting method in getMethods() order. That order is not fixed, so when
     * overloads take the same number of arguments the choice may vary.
     */
    private static Method find(Class type, String name, Object[] args)
    {
        Method[] methods = type.getMethods();
        for (int i = 0; i < methods.length; i++)
        {
            if (!methods[i].getName().equals(name))
                continue;
            Class[] parameters = methods[i].getParameterTypes();
            if (parameters.length != args.length)
                continue;
            boolean fits = true;
            for (int p = 0; fits && p < parameters.length; p++)
                fits = args[p] == null ? !parameters[p].isPrimitive() : wrap(parameters[p]).isInstance(args[p]);
            if (fits)
                return methods[i];
        }
        return null;
    }

    private static Class wrap(Class type)
    {
        if (!type.isPrimitive())
            return type;
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == double.class) return Double.class;
        if (type == float.class) return Float.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // char is the only primitive left at this point, since void is never a parameter type.
        return Character.class;
    }
}

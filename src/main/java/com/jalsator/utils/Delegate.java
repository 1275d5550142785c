/*
 * Binds an object to a method looked up by name and parameter types, then invokes it reflectively.
 * Argument count and exact runtime classes are checked first, and the result is cast to E.
 */
package com.jalsator.utils;

import java.lang.reflect.Method;

public class Delegate<E>
{
	private Object m_owner;
	private Method m_method;
	private Class<?>[] m_paramTypes;
	
	public Delegate(Object owner, String methodName, Class<?> ... prototype)
	{
		try
		{
			m_owner = owner;
			// getDeclaredMethod sees only methods declared on the owner's own runtime class, not
			// inherited ones, and any lookup failure becomes an IllegalArgumentException.
			m_method = owner.getClass().getDeclaredMethod(methodName, prototype);
			m_paramTypes = prototype.clone();
		}catch (Exception e) {
			throw new IllegalArgumentException("Delegate.create exception: " + methodName.toString() + " not found ");
		}
	}
	
	public Class<?>[] getParameterTypes()
	{
		return m_paramTypes.clone();
	}
	
	@SuppressWarnings("unchecked")
	public E invoke(Object ... args)
	{
		if (m_paramTypes.length != args.length)
			throw new IllegalArgumentException(
					"Illegal invocation of Delegate.invoke - "
					+ args.length 
					+ " parameters were supplied, but " 
					+ m_paramTypes.length
					+ " " +
					((m_paramTypes.length == 1) ? "is" : "are")
					+ " required");

		for (int i = 0, l = args.length; i < l; i++)
		{
			// Requires an exact class match, so an instance of a subclass is rejected.
			if (m_paramTypes[i] != args[i].getClass())
				throw new IllegalArgumentException("Illegal invocation of Delegate.invoke - parameter " + (i + 1) + " not required type " + m_paramTypes[i].getName());
		}

		try
		{
			return (E) m_method.invoke(m_owner, args);
		}catch (Exception e)
		{
			throw new IllegalArgumentException("Delegate.invoke exception: " + m_method.toString() + " - " + e.getMessage());
		}
	}
}

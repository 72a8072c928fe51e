/*
 * Builds shared descriptions for String and the primitive boolean, int and long types once, when
 * the class loads. Each description pairs an AnnotatedClass with a SimpleType key for the same
 * class. All four are created with no configuration, introspector or mix-in resolver, so their
 * introspector and mix-in class stay null. INSTANCE is a shared instance of the holder.
 */
package introspection;

import app.types.SimpleType;

import java.io.Serializable;

/**
 * Holds descriptions of String and the primitive boolean, int and long types
 */
@SuppressWarnings("serial")
public class StdTypes extends MixInSupport implements Serializable {
	/*
	/**********************************************************************
	/* Static members
	/**********************************************************************
	 */

	protected final static ClassDescription STRING;
	protected final static ClassDescription BOOLEAN;
	protected final static ClassDescription INT;
	protected final static ClassDescription LONG;

	static {
		// Each description uses the same class for its AnnotatedClass and its key, e.g.
		// Integer.TYPE for both parts of INT; Boolean.TYPE is the primitive boolean, not the
		// Boolean wrapper.
		AnnotatedClass stringClass = AnnotatedClass.create(String.class, null, null);
		STRING = ClassDescription.create(null, SimpleType.ofClass(String.class), stringClass);
		AnnotatedClass booleanClass = AnnotatedClass.create(Boolean.TYPE, null, null);
		BOOLEAN = ClassDescription.create(null, SimpleType.ofClass(Boolean.TYPE), booleanClass);
		AnnotatedClass intClass = AnnotatedClass.create(Integer.TYPE, null, null);
		INT = ClassDescription.create(null, SimpleType.ofClass(Integer.TYPE), intClass);
		AnnotatedClass longClass = AnnotatedClass.create(Long.TYPE, null, null);
		LONG = ClassDescription.create(null, SimpleType.ofClass(Long.TYPE), longClass);
	}

	/*
	/**********************************************************************
	/* Life-cycle
	/**********************************************************************
	 */

	public StdTypes() {
	}

	/*
	/**********************************************************************
	/* Public API
	/**********************************************************************
	 */

	/**
	 * Shared instance
	 */
	public final static StdTypes INSTANCE = new StdTypes();
}

package polyglot.ext.jl5.types;

import java.util.List;

import polyglot.ext.jl5.types.attributes.MethodSignatureAttribute;
import polyglot.types.MethodDef;
import polyglot.types.Ref;
import polyglot.types.Type;

public interface JL5MethodDef extends JL5ProcedureDef, MethodDef {   
	
	/**
	 * Tells generated methods apart from methods declared in source.
	 */
	public boolean isCompilerGenerated();
	
	/**
	 * Changes the formal argument, throws, and return types of this object into those listed
	 * as parameters.
	 * @param formalTypes
	 * @param throwTypes
	 * @param returnType
	 */
	public void eraseWith(List<Ref<? extends Type>> formalTypes, List<Ref<? extends Type>> throwTypes, Ref<? extends Type> returnType);
	
	/**
	 * Signature attribute carried with this method definition.
	 */
	public MethodSignatureAttribute getSignatureAttr();
	
}

/*
 * Extends the class declaration node with annotation elements, split by retention into runtime,
 * class and source lists, plus type parameters.
 */
package polyglot.ext.jl5.ast;

import java.util.List;

import polyglot.ast.ClassDecl;

public interface JL5ClassDecl extends ClassDecl, JL5ClassMember {
	List<AnnotationElem> annotations();
	JL5ClassDecl annotations(List<AnnotationElem> annotations);
	List runtimeAnnotations();
	List classAnnotations();
	List sourceAnnotations();
        List<ParamTypeNode> paramTypes();
        

}

/*
 * Turns an HJ loop whose domain the type system reports as Iterable into a plain for loop driven
 * by an iterator. The init declares a local genIt holding domain.iterator(), the condition is
 * genIt.hasNext(), there is no update, and the body becomes a block whose first statement declares
 * the loop formal from a cast of genIt.next(). Each synthesized call and local gets its type and
 * its method or local instance attached directly. When the domain is not Iterable, or the Iterable
 * check throws, the original node is returned unchanged.
 */
package polyglot.ext.hj.extension;

import java.util.Collections;
import java.util.List;

import polyglot.ast.Block;
import polyglot.ast.Call;
import polyglot.ast.Cast;
import polyglot.ast.FlagsNode;
import polyglot.ast.ForInit;
import polyglot.ast.ForUpdate;
import polyglot.ast.Local;
import polyglot.ast.LocalDecl;
import polyglot.ast.Node;
import polyglot.ast.NodeFactory;
import polyglot.ast.Stmt;
import polyglot.ast.TypeNode;
import polyglot.ext.hj.ast.HjLoop;
import polyglot.ext.hj.types.HjTypeSystem;
import polyglot.frontend.ExtensionInfo;
import polyglot.types.Flags;
import polyglot.types.LocalDef;
import polyglot.types.MethodInstance;
import polyglot.types.Name;
import polyglot.types.SemanticException;
import polyglot.types.Type;
import polyglot.types.Types;
import polyglot.util.InternalCompilerError;
import polyglot.util.Position;

/**
 * Rewrites a loop over an Iterable domain into a for loop driven by an iterator.
 */
public class HjForLoopExt_c extends HjExt_c {

    @Override
    public Node rewrite(HjTypeSystem ts, NodeFactory nf, ExtensionInfo info) {
	// The cast assumes this extension is attached only to HjLoop nodes.
	HjLoop loop = (HjLoop) node();
	try {
	    // isIterable can throw SemanticException, which the outer handler prints before falling
	    // through to return node() unrewritten.
	    boolean isIterable = ts.isIterable(loop.domain().type());
	    if (isIterable) {
		Position pos = loop.position();

		// The domain expression becomes the receiver of iterator(), so it is evaluated once, in
		// the for init.
		Call itCall = nf.Call(pos, loop.domain(),
			nf.Id(pos, "iterator"));
		itCall = (Call) itCall.type(ts.Iterator());
		try {
		    // Find iterator() on the container type to get the instance
		    Type containerType = loop.domain().type();
		    // An empty argument list selects the no-argument iterator(); a failed lookup on a type
		    // already judged Iterable is turned into an InternalCompilerError.
		    MethodInstance miItCall = ts.findMethod(containerType, ts.MethodMatcher(containerType, Name.make("iterator"),
					    Collections.EMPTY_LIST, null));
		    itCall = itCall.methodInstance(miItCall);
		} catch (SemanticException e) {
		    throw new InternalCompilerError(e);
		}

		FlagsNode itFlags = nf.FlagsNode(pos, Flags.NONE);

		// The same name is used again for the Local read by hasNext() and next() below.
		String itName = "genIt";
		TypeNode itTypenode = nf.CanonicalTypeNode(pos, ts.Iterator());
		LocalDecl itDecl = nf.LocalDecl(pos, itFlags, itTypenode,
			nf.Id(pos, itName), itCall);
		// The def carries the same name and Iterator type, so the Local built below can point at
		// it through asInstance().
		LocalDef itDeclDef = ts.localDef(pos, Flags.NONE,
			Types.ref(ts.Iterator()), Name.make(itName));
		itDecl = itDecl.localDef(itDeclDef);

		List<ForInit> forInit = Collections.singletonList(itDecl);

		Local itLocal = nf.Local(pos, nf.Id(pos, itName));
		itLocal = (Local) itLocal.type(ts.Iterator());
		itLocal = itLocal.localInstance(itDeclDef.asInstance());

		// hasNext() is the loop condition; it is typed boolean by hand and bound to the Iterator
		// method instance.
		Call bound = nf.Call(pos, itLocal, nf.Id(pos, "hasNext"));
		bound = (Call) bound.type(ts.Boolean());
		try {
		    // Find Iterator.hasNext() to get the instance
		    MethodInstance miHasNext = ts.findMethod(ts.Iterator(), ts.MethodMatcher(ts.Iterator(), Name.make("hasNext"),
					    Collections.EMPTY_LIST, null));
		    bound = bound.methodInstance(miHasNext);
		} catch (SemanticException e) {
		    throw new InternalCompilerError(e);
		}

		// No update clause is needed because next() in the body advances the iterator.
		List<ForUpdate> forUpdate = Collections.EMPTY_LIST;

		Stmt body = loop.body();
		// A single-statement body is wrapped in a block so the formal's declaration can be
		// prepended to it.
		if (!(body instanceof Block)) {
		    body = nf.Block(body.position(), body);
		}
		assert (body instanceof Block);

		Call nextCall = nf.Call(pos, itLocal, nf.Id(pos, "next"));
		// next() yields Object, so it is typed as Object here and then cast to the formal's
		// declared type.
		nextCall = (Call) nextCall.type(ts.Object());
		try {
		    // Find Iterator.next() to get the instance
		    MethodInstance miNext = ts.findMethod(ts.Iterator(), ts.MethodMatcher(ts.Iterator(), Name.make("next"),
					    Collections.EMPTY_LIST, null));
		    nextCall = nextCall.methodInstance(miNext);
		} catch (SemanticException e) {
		    throw new InternalCompilerError(e);
		}
		Cast castedNextCall = nf.Cast(pos, loop.formal().type(),
			nextCall);
		castedNextCall = (Cast) castedNextCall.type(loop.formal()
			.type().type());

		// The formal's name and its existing LocalDef are reused, so uses of the loop variable
		// inside the body still resolve to the same definition.
		String indName = loop.formal().name().toString();
		LocalDecl indVarDecl = nf.LocalDecl(pos, itFlags, loop.formal()
			.type(), nf.Id(pos, indName), castedNextCall);
		LocalDef indVarDeclDef = loop.formal().localDef();
		indVarDecl = indVarDecl.localDef(indVarDeclDef);
		Block bodyBlock = (Block) body;
		// Prepending binds the loop variable at the start of every iteration, before the original
		// body runs.
		body = bodyBlock.prepend(indVarDecl);

		return nf.For(pos, forInit, bound, forUpdate, body);
	    }
	} catch (SemanticException e1) {
	    e1.printStackTrace();
	}

	return node();
    }
}

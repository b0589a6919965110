package soot.hj.HjToJimple.jimple;

import soot.util.Switch;

/**
 * This is a sequential region which encloses the main code, a catch block
 * or the final block of an async statement.
 *
 */
public interface CheckExcpRegionExpr extends RegionEntry{

	/**
	 * Marks which part of the exception-checked region this is; the is*Region queries report it.
	 */
	public enum ExcpRegionType{
		MAIN,
		CATCH,
		FINALLY
	}
	
	
	public void apply(Switch sw);
	
	public ExcpRegionType getRegionType();
	public void setRegionType(ExcpRegionType t);
	
	public boolean isMainRegion();
	
	/**
	 * @return true if this marks a catch region
	 */
	public boolean isCatchRegion();
	/**
	 * @return true if this marks a finally block
	 */
	public boolean isFinalRegion();
	
	/**
	 * The generators emit catch and finally statements, while the matching region statements are
	 * stored separately below.
	 */
	public ExcpStmtGenerator getCatchGenerator();
	public void setCatchGenerator(ExcpStmtGenerator egen);
	
	public ExcpStmtGenerator getFinalGenerator();
	public void setFinalGenerator(ExcpStmtGenerator egen);
	
	public RegionStmt getCatchRegion();
	public void setCatchRegion(RegionStmt crs);
	
	public RegionStmt getFinalRegion();
	public void setFinalRegion(RegionStmt frs);
}

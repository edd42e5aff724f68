/*
 * Carries one item line as a flat serializable record: item identity and description, a core item
 * type and value, unit of measure, quantity and on-hand quantity with significant digits, bin
 * number and path, weight, a base conversion factor, a product class and several Boolean flags.
 * Accessors named get_X and set_X read and write the matching field directly, with no conversion
 * or validation.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectCreateListItem implements Serializable {

	private static final long serialVersionUID = 9084743922133435884L;
	
	/**
	 * int and float fields default to 0 and Boolean fields to null, so the Boolean getters can
	 * return null.
	 */
	private int ItemID;
	private String ItemNumber;
	private String CoreItemType;
    private String CoreValue;
	private int UomTypeID;
	private String UomDescription;
	/**
	 * Quantity and QuantityOnHand are stored separately; no code here compares them or keeps one
	 * within the other.
	 */
	private float Quantity;
	private float QuantityOnHand;
	private int SignificantDigits;
	private String BinNumber;
	private String BinPath;
	private Boolean IsLP;
	private float Weight;
	/**
	 * BaseConversionFactor and SignificantDigits are only stored; no accessor applies them, so
	 * get_Quantity and get_Weight return the raw stored values.
	 */
	private float BaseConversionFactor;
	private String ItemDescription;
	private Boolean IsNewBin;
    private Boolean IsFullyPickable;
	private Boolean UpdateDefaultLp;
	private String MajorProductClass;
	
	

	    public int get_ItemID()
	    {return ItemID;}

	    public void set_ItemID( int ItemID)
	    {this.ItemID = ItemID;}

	    public String get_ItemNumber()
	    {return ItemNumber;}

	    public void set_ItemNumber( String ItemNumber)
	    {this.ItemNumber = ItemNumber;}

	public String get_CoreItemType()
	{return CoreItemType;}

	public void set_CoreItemType( String CoreItemType)
	{this.CoreItemType = CoreItemType;}

	public String get_CoreValue()
	{return CoreValue;}

	public void set_CoreValue( String CoreValue)
	{this.CoreValue = CoreValue;}

	public int get_UomTypeID()
	{return UomTypeID;}

	public void set_UomTypeID( int UomTypeID)
	{this.UomTypeID = UomTypeID;}

	public String get_UomDescription()
	{return UomDescription;}

	public void set_UomDescription( String UomDescription)
	{this.UomDescription = UomDescription;}

	public float get_Quantity()
	{return Quantity;}

	public void set_Quantity( float Quantity)
	{this.Quantity = Quantity;}



    public float get_QuantityOnHand()
    {return QuantityOnHand;}

    public void set_QuantityOnHand( float QuantityOnHand)
    {this.QuantityOnHand = QuantityOnHand;}

	public int get_SignificantDigits()
	{return SignificantDigits;}

	public void set_SignificantDigits( int SignificantDigits)
	{this.SignificantDigits = SignificantDigits;}

	public String get_BinNumber()
	{return BinNumber;}

	public void set_BinNumber( String BinNumber)
	{this.BinNumber = BinNumber;}

	public String get_BinPath()
	{return BinPath;}

	public void set_BinPath( String BinPath)
	{this.BinPath = BinPath;}

	/**
	 * Returns null until set_IsLP is called, which callers that unbox the result must guard
	 * against.
	 */
	public Boolean get_IsLP()
	{return IsLP;}

	public void set_IsLP( Boolean IsLP)
	{this.IsLP = IsLP;}

	public float get_Weight()
	{return Weight;}

	public void set_Weight( float Weight)
	{this.Weight = Weight;}

	public float get_BaseConversionFactor()
	{return BaseConversionFactor;}

	public void set_BaseConversionFactor( float BaseConversionFactor)
	{this.BaseConversionFactor = BaseConversionFactor;}

	public String get_ItemDescription()
	{return ItemDescription;}

	public void set_ItemDescription( String ItemDescription)
	{this.ItemDescription = ItemDescription;}

	public Boolean get_IsNewBin()
	{return IsNewBin;}

	public void set_IsNewBin( Boolean IsNewBin)
	{this.IsNewBin = IsNewBin;}

    public Boolean get_IsFullyPickable()
    {return IsFullyPickable;}

    public void set_IsFullyPickable( Boolean IsFullyPickable)
    {this.IsFullyPickable = IsFullyPickable;}

	/**
	 * Null when unset; set_UpdateDefaultLp stores whatever Boolean it is given, including null.
	 */
	public Boolean get_UpdateDefaultLp()
	{return UpdateDefaultLp;}

	public void set_UpdateDefaultLp( Boolean UpdateDefaultLp)
	{this.UpdateDefaultLp = UpdateDefaultLp;}

	public String get_MajorProductClass()
	{return MajorProductClass;}

	/**
	 * Stores the product class string as given, null included.
	 */
	public void set_MajorProductClass( String MajorProductClass)
	{this.MajorProductClass = MajorProductClass;}
}

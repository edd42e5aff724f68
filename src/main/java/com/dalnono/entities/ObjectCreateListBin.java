/*
 * Carries a bin's placement data as a flat serializable record: its identity, warehouse and pick
 * order, the parent, first and top bins as ID, number and type ID triples, a path string and ID, a
 * level, two master shipper counts and emptiness and capacity flags. Every accessor reads or
 * writes one field directly, with no fallback or validation.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectCreateListBin implements Serializable {

	private static final long serialVersionUID = 9084743922133435884L;
	
	/**
	 * int fields default to 0 when unset, so 0 and a missing value cannot be told apart.
	 */
	private int BinID;
	private String BinNumber;
	private String BinDescription;
	private String RunNumber;
	private int WarehouseID;
    private int BinTypeID;
	/**
	 * ActiveInd, IsEmpty and IsAtBinCapacity are Boolean objects, so they start as null rather
	 * than false.
	 */
	private Boolean ActiveInd;
	private int PickSequence;
	/**
	 * Each parent, first and top triple is stored field by field; nothing here keeps an ID, its
	 * number and its type ID in step.
	 */
	private int ParentBinID;
	private String ParentBinNumber;
	private int ParentBinTypeID;
	private int FirstBinID;
	private String FirstBinNumber;
	private int FirstBinTypeID;
	private int TopBinID;
	private String TopBinNumber;
	private int TopBinTypeID;
	/**
	 * BinPath and BinPathID are independent; setting one does not derive or update the other.
	 */
	private String BinPath;
	private int BinPathID;
	private int HLevel;
	private int MasterShipperItemCount;
	private int MasterShipperLPCount;
	private Boolean IsEmpty;
	private Boolean IsAtBinCapacity;
	
	/**
	 * Accessors here use the getX and setX form, unlike the get_X and set_X names in
	 * ObjectCreateListItem.
	 */
	public int getWarehouseID()
    {return WarehouseID;}

    public void setWarehouseID(int WarehouseID)
    {this.WarehouseID = WarehouseID;}

    /**
     * Plain int with no range check; getHLevel returns whatever setHLevel last stored, 0 by
     * default.
     */
    public int getHLevel()
    {return HLevel;}

public void setHLevel( int HLevel)
{this.HLevel = HLevel;}

    public int getBinID()
    {return BinID;}

    public void setBinID( int BinID)
    {this.BinID = BinID;}

    public String getBinNumber()
    {return BinNumber;}

    public void setBinNumber( String BinNumber)
    {this.BinNumber = BinNumber;}

    public String getBinDescription()
    {return BinDescription;}

    public void setBinDescription( String BinDescription)
    {this.BinDescription = BinDescription;}

    public String getRunNumber()
    {return RunNumber;}

    public void setRunNumber( String RunNumber)
    {this.RunNumber = RunNumber;}

    public int getBinTypeID()
    {return BinTypeID;}

    public void setBinTypeID( int BinTypeID)
    {this.BinTypeID = BinTypeID;}

    /**
     * May return null if setActiveInd was never called or was given null; auto-unboxing the result
     * to boolean would then throw NullPointerException.
     */
    public Boolean getActiveInd()
    {return ActiveInd;}

    public void setActiveInd( Boolean ActiveInd)
    {this.ActiveInd = ActiveInd;}

    public int getPickSequence()
    {return PickSequence;}

    public void setPickSequence( int PickSequence)
    {this.PickSequence = PickSequence;}

    public int getParentBinID()
    {return ParentBinID;}

    public void setParentBinID( int ParentBinID)
    {this.ParentBinID = ParentBinID;}

    public String getParentBinNumber()
    {return ParentBinNumber;}

    public void setParentBinNumber( String ParentBinNumber)
    {this.ParentBinNumber = ParentBinNumber;}

public int getParentBinTypeID()
{return ParentBinTypeID;}

public void setParentBinTypeID( int ParentBinTypeID)
{this.ParentBinTypeID = ParentBinTypeID;}

public int getFirstBinID()
{return FirstBinID;}

public void setFirstBinID( int FirstBinID)
{this.FirstBinID = FirstBinID;}

public String getFirstBinNumber()
{return FirstBinNumber;}

public void setFirstBinNumber( String FirstBinNumber)
{this.FirstBinNumber = FirstBinNumber;}

public int getFirstBinTypeID()
{return FirstBinTypeID;}

public void setFirstBinTypeID( int FirstBinTypeID)
{this.FirstBinTypeID = FirstBinTypeID;}

public int getTopBinID()
{return TopBinID;}

public void setTopBinID( int TopBinID)
{this.TopBinID = TopBinID;}

public String getTopBinNumber()
{return TopBinNumber;}

public void setTopBinNumber( String TopBinNumber)
{this.TopBinNumber = TopBinNumber;}

public int getTopBinTypeID()
{return TopBinTypeID;}

public void setTopBinTypeID( int TopBinTypeID)
{this.TopBinTypeID = TopBinTypeID;}

public String getBinPath()
{return BinPath;}

public void setBinPath( String BinPath)
{this.BinPath = BinPath;}

public int getBinPathID()
{return BinPathID;}

public void setBinPathID( int BinPathID)
{this.BinPathID = BinPathID;}

/**
 * Two separate counts; neither is derived from the other or from IsEmpty.
 */
public int getMasterShipperItemCount()
{return MasterShipperItemCount;}

public void setMasterShipperItemCount( int MasterShipperItemCount)
{this.MasterShipperItemCount = MasterShipperItemCount;}

public int getMasterShipperLPCount()
{return MasterShipperLPCount;}

public void setMasterShipperLPCount( int MasterShipperLPCount)
{this.MasterShipperLPCount = MasterShipperLPCount;}

public Boolean getIsEmpty()
{return IsEmpty;}

public void setIsEmpty( Boolean IsEmpty)
{this.IsEmpty = IsEmpty;}

/**
 * Null by default, like getIsEmpty, so callers need a null check before treating it as a plain
 * boolean.
 */
public Boolean getIsAtBinCapacity()
{return IsAtBinCapacity;}

public void setIsAtBinCapacity( Boolean IsAtBinCapacity)
{this.IsAtBinCapacity = IsAtBinCapacity;}
}

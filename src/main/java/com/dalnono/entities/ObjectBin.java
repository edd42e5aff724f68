/*
 * Holds one bin's attributes as a serializable record in which every property is backed by two
 * fields, one underscored and one capitalised. The set_ setters write only the underscored field
 * and the capitalised setters write only the other, so the two families never overwrite each
 * other. Each getter merges the pair: String, Integer and Float getters fall back to an empty
 * string or zero, and boolean getters return true if either field is true. Which setter family ran
 * decides what a getter returns.
 */
package com.dalnono.entities;

import java.io.Serializable;

public class ObjectBin implements Serializable {
    private static final long serialVersionUID = -6269778013249932778L;
    /**
     * Both fields of each pair are serialized, so a round trip keeps whatever each setter family
     * stored.
     */
    private boolean _active;
    private boolean Active;
    private boolean _adminRequiredToClear;
    private boolean AdminRequiredToClear;
    private String _barcodeNumber;
    private String BarcodeNumber;
    private Integer _binID;
    private Integer BinID;
    private String _binNumber;
    private String BinNumber;
    private boolean _hasInventory;
    private boolean HasInventory;
    private String _holdReason;
    private String HoldReason;
    private Integer _itemID;
    private Integer ItemID;
    private boolean _JOBAssociated;
    private boolean JOBAssociated;
    private Integer _JOBID;
    private Integer JOBID;
    private boolean _manufacturedInd;
    private boolean ManufacturedInd;
    private boolean _onHold;
    private boolean OnHold;
    private Integer _parentBinID;
    private Integer ParentBinID;
    private Float _qtyPerLP;
    private Float QtyPerLP;
    private Integer _recJobId;
    private Integer RecJobId;
    private Integer _significantDigits;
    private Integer SignificantDigits;


    private Integer _binTypeID;
    private Integer BinTypeID;
    private Integer _uomTypeID;
    private Integer UomTypeID;
    private boolean _isEmpty;
    private boolean IsEmpty;
    private Integer _topBinID;
    private Integer TopBinID;
    private Integer _topBinTypeID;
    private Integer TopBinTypeID;
    /**
     * LpCount is declared before _lpCount, but get_lpCount still checks LpCount first, like the
     * other pairs.
     */
    private Integer LpCount;
    private Integer _lpCount;

    /**
     * Leaves wrapper fields null and boolean fields false, so before any setter runs every getter
     * returns 0, an empty string or false.
     */
    public ObjectBin(){

    }
    /**
     * The nested test returns true when either _active or Active is true, a logical OR. Because
     * false is also the default, a field set to false cannot override a true in its partner:
     * set_active(false) then setActive(true) gives true.
     */
    public boolean is_active()
    {
           return ((_active!=false)?_active : (Active!=false)?Active:false);
    }


    /**
     * Same OR of the two flags as is_active, so this only returns false when both setters were
     * given false or never called.
     */
    public boolean is_adminRequiredToClear()
    {
        return ((_adminRequiredToClear!=false)?_adminRequiredToClear:(AdminRequiredToClear!=false)?AdminRequiredToClear:false);
    }


    // When set, the capitalised field takes precedence over the underscored one.
    public String get_barcodeNumber()
    {
        return ((BarcodeNumber!=null)?BarcodeNumber:(_barcodeNumber!=null)?_barcodeNumber:"");
    }

    /**
     * Unboxes the first non-null of BinID and _binID. For example, setBinID(5) then set_binID(7)
     * returns 5, and with neither set it returns 0, so an unset ID and an ID of 0 look the same.
     */
    public int get_binID()
    {
        return ((BinID!=null)?BinID:(_binID!=null)?_binID:0);
    }

    public String get_binNumber()
    {
        return ((BinNumber!=null)?BinNumber:(_binNumber != null) ? _binNumber : "");
    }


    /**
     * True if either field is true; set_hasInventory(false) alone does not hide a true set through
     * setHasInventory.
     */
    public boolean is_hasInventory()
    {
        return ((_hasInventory!=false)?_hasInventory:(HasInventory!=false)?HasInventory:false);
    }


    /**
     * Like the other String getters, HoldReason takes precedence over _holdReason. It returns an
     * empty string when neither was set.
     */
    public String get_holdReason()
    {
        return ((HoldReason!=null)?HoldReason:(_holdReason!=null)?_holdReason:"");
    }

    public int get_itemID()
    {
        return ((ItemID!=null)?ItemID:(_itemID!=null)?_itemID:0);
    }


    public boolean is_JOBAssociated()
    {
        return ((_JOBAssociated!=false)?_JOBAssociated:(JOBAssociated!=false)?JOBAssociated:false);
    }

    public int get_JOBID()
    {
        return ((JOBID!=null)?JOBID:(_JOBID!=null)?_JOBID :0);
    }

    public boolean is_manufacturedInd()
    {
        return ((_manufacturedInd!=false)?_manufacturedInd:(ManufacturedInd!=false)?ManufacturedInd:false);
    }


    public boolean is_onHold()
    {
        // Reports true if either on-hold flag is true, independently of get_holdReason, which may
        // still return an empty string.
        return ((_onHold!=false)?_onHold:(OnHold!=false)?OnHold:false);
    }

    public int get_parentBinID()
    {
        return ((ParentBinID!=null)?ParentBinID:(_parentBinID!=null)?_parentBinID:0);
    }


    /**
     * Returns 0f when neither float field is set; setQtyPerLP(2.5f) gives 2.5 whatever
     * set_qtyPerLP stored.
     */
    public float get_qtyPerLP()
    {
        return ((QtyPerLP!=null)?QtyPerLP:(_qtyPerLP!=null)?_qtyPerLP: (float) 0);
    }

    public int get_recJobId()
    {
        return ((RecJobId!=null)?RecJobId:(_recJobId!=null)?_recJobId:0);
    }

    public int get_significantDigits()
    {
        return (( SignificantDigits!=null)?SignificantDigits:(_significantDigits!=null)?_significantDigits:0);
    }

    public int get_binTypeID()
    {
        return ((BinTypeID!=null)?BinTypeID:(_binTypeID!=null)?_binTypeID:0);
    }


    public int get_topBinTypeID()
    {
        return ((TopBinTypeID!=null)?TopBinTypeID:(_topBinTypeID!=null)?_topBinTypeID:0);
    }


    public int get_uomTypeID()
    {
        return ((UomTypeID!=null)?UomTypeID:(_uomTypeID!=null)?_uomTypeID: 0);
    }

    public boolean is_isEmpty()
    {
        // Either flag being true yields true, and no code here ties this to is_hasInventory, so
        // both can return true at once.
        return ((_isEmpty!=false)?_isEmpty:(IsEmpty!=false)?IsEmpty:false);
    }

    public int get_topBinID()
    {
        return ((TopBinID!=null)?TopBinID:(_topBinID!=null)?_topBinID:0);
    }

    public int get_lpCount()
    {
        return ((LpCount!=null)?LpCount:(_lpCount!=null)?_lpCount:0);
    }

    /**
     * The set_ family writes only the underscored field; the capitalised partner is untouched and,
     * for the non-boolean getters, still wins if it was set.
     */
    public void set_active(boolean _active)
    {this._active = _active;}

    public void set_adminRequiredToClear(boolean _adminRequiredToClear)
    {this._adminRequiredToClear = _adminRequiredToClear;}

    /**
     * Passing null stores null, which makes get_barcodeNumber fall through to the empty string
     * unless BarcodeNumber is set.
     */
    public void set_barcodeNumber(String _barcodeNumber)
    {this._barcodeNumber = _barcodeNumber;}

    /**
     * The int argument is autoboxed, so after this call _binID is never null and get_binID returns
     * it unless BinID is also set.
     */
    public void set_binID(int _binID)
    {this._binID = _binID;}

    public void set_binNumber(String _binNumber)
    {this._binNumber = _binNumber;}

    public void set_hasInventory(boolean _hasInventory)
    {this._hasInventory = _hasInventory;}

    public void set_holdReason(String _holdReason)
    {this._holdReason = _holdReason;}

    public void set_itemID(int _itemID)
    {this._itemID = _itemID;}

    public void set_JOBAssociated(boolean _JOBAssociated)
    {this._JOBAssociated = _JOBAssociated;}

    public void set_JOBID(int _JOBID)
    {this._JOBID = _JOBID;}

    public void set_manufacturedInd(boolean _manufacturedInd)
    {this._manufacturedInd = _manufacturedInd;}

    public void set_onHold(boolean _onHold)
    {this._onHold = _onHold;}

    public void set_parentBinID(int _parentBinID)
    {this._parentBinID = _parentBinID;}

    public void set_qtyPerLP(float _qtyPerLP)
    {this._qtyPerLP = _qtyPerLP;}

    public void set_recJobId(int _recJobId)
    {this._recJobId = _recJobId;}

    public void set_significantDigits(int _significantDigits)
    {this._significantDigits = _significantDigits;}

    public void set_binTypeID(int _binTypeID)
    {this._binTypeID = _binTypeID;}

    public void set_topBinTypeID(int _topBinTypeID)
    {this._topBinTypeID = _topBinTypeID;}

    public void set_uomTypeID(int _uomTypeID)
    {this._uomTypeID = _uomTypeID;}

    public void set_isEmpty(boolean _isEmpty)
    {this._isEmpty = _isEmpty;}

    public void set_topBinID(int _topBinID)
    {this._topBinID = _topBinID;}

    public void set_lpCount(int _lpCount)
    {this._lpCount = _lpCount;}


    /**
     * The capitalised family writes only its own field; for Integer, Float and String properties
     * these values take precedence in the getters.
     */
    public void setActive(boolean active)
    {this.Active = active;}

    public void setAdminRequiredToClear(boolean adminRequiredToClear)
    {this.AdminRequiredToClear = adminRequiredToClear;}

    /**
     * Setting null here lets the underscored barcode show through again in get_barcodeNumber.
     */
    public void setBarcodeNumber(String barcodeNumber)
    {this.BarcodeNumber = barcodeNumber;}

    public void setBinID(int binID)
    {this.BinID = binID;}

    public void setBinNumber(String binNumber)
    {this.BinNumber = binNumber;}

    public void setHasInventory(boolean hasInventory)
    {this.HasInventory = hasInventory;}

    public void setHoldReason(String holdReason)
    {this.HoldReason = holdReason;}

    public void setItemID(int itemID)
    {this.ItemID = itemID;}

    public void setJOBAssociated(boolean JOBAssociated)
    {this.JOBAssociated = JOBAssociated;}

    public void setJOBID(int JOBID)
    {this.JOBID = JOBID;}

    public void setManufacturedInd(boolean manufacturedInd)
    {this.ManufacturedInd = manufacturedInd;}

    public void setOnHold(boolean onHold)
    {this.OnHold = onHold;}

    public void setParentBinID(int parentBinID)
    {this.ParentBinID = parentBinID;}


    public void setQtyPerLP(float qtyPerLP)
    {this.QtyPerLP = qtyPerLP;}

    public void setRecJobId(int recJobId)
    {this.RecJobId = recJobId;}

    public void setSignificantDigits(int significantDigits)
    {this.SignificantDigits = significantDigits;}

    public void setBinTypeID(int binTypeID)
    {this.BinTypeID = binTypeID;}

    public void setTopBinTypeID(int topBinTypeID)
    {this.TopBinTypeID = topBinTypeID;}

    public void setUomTypeID(int uomTypeID)
    {this.UomTypeID = uomTypeID;}

    public void setIsEmpty(boolean isEmpty)
    {this.IsEmpty = isEmpty;}

    public void setTopBinID(int topBinID)
    {this.TopBinID = topBinID;}

    /**
     * Once called, get_lpCount returns this value regardless of set_lpCount.
     */
    public void setLpCount(int lpCount)
    {this.LpCount = lpCount;}



}

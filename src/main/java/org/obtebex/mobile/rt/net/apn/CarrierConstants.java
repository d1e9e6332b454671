/*
 * Built once when the class loads and never changed afterwards, the table maps a few carrier names
 * to their settings; keys match exactly, so a name in another case finds nothing.
 */
package org.obtebex.mobile.rt.net.apn;

import java.util.Hashtable;

/**
 * The carriers' APN settings, looked up by lower-case carrier name.
 */
public class CarrierConstants
{
    private static final CarrierConstants sharedInstance = new CarrierConstants();

    // lower-case carrier name -> CarrierConstant
    private final Hashtable constants = new Hashtable();

    /**
     * Private, so the table exists once and is reached only through instance.
     */
    private CarrierConstants()
    {
        constants.put("at&t", new CarrierConstant("wap.cingular", "WAP@CINGULARGPRS.COM", "CINGULAR1"));
        constants.put("t-mobile", new CarrierConstant("wap.voicestream.com", null, null));
        constants.put("rogers", new CarrierConstant("internet.com", "wapuser1", "wap"));
        constants.put("fido", new CarrierConstant("internet.fido.ca", "fido", "fido"));
    }

    public static CarrierConstants instance()
    {
        return sharedInstance;
    }

    /**
     * @param carrierName the carrier's name in lower case, e.g. "rogers"
     * @return the carrier's settings, or null for an unknown carrier
     */
    public CarrierConstant getCarrierConstant(String carrierName)
    {
        // The raw Hashtable returns Object, hence the cast; a null name makes Hashtable.get throw
        // NullPointerException.
        return (CarrierConstant) constants.get(carrierName);
    }
}

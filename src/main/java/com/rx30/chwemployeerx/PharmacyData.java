/*
 * Holds one store's five attributes as parseXML reads them from stores.xml.
 */
package com.rx30.chwemployeerx;

class PharmacyData {
	public String name;
	public String storeId;
	public String phoneNumber;
	public String streetAddress;
	public String cityStateZip;
	
	public String getName(){
		return name;
	}
}

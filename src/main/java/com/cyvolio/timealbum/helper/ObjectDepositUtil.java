package com.cyvolio.timealbum.helper;

import java.util.HashMap;
import java.util.Map;

/**
 * A process-wide map, keyed by hashCode, for passing objects across activities.
 */
public class ObjectDepositUtil
{
	private static ObjectDepositUtil smUtil=null;
	//用来存放类实例,用来跨Activity引用
	private Map<Integer, Object> mObjectMap = new HashMap<Integer, Object>();
	
	public static ObjectDepositUtil getInstance()
    {    
		synchronized(ObjectDepositUtil.class){
			if(smUtil==null){  
				smUtil=new ObjectDepositUtil();  
			  }  
		}
        return smUtil;
    }
	
	/**
	 *  @param value Object to keep
	 *  @return hashCode->if Object is not null return the Object's hashcode, else return 0  
	 * */
	public int putObject(Object value)
	{
		// A null value stores nothing and returns 0. Objects with equal hash codes replace one
		// another.
		int hashCode = 0;
		synchronized(mObjectMap) {
			if(value != null) {
				hashCode = value.hashCode();
				mObjectMap.put(hashCode, value);
			}
		}
		return hashCode;
	}

	/**
	 * @param hashCode hashCode of Object
	 * */
	public Object getObject(int hashCode, boolean removeObject)
	{
		Object value = null;
		synchronized(mObjectMap) {
			// Key 0, which putObject returns for null, yields null unless an object whose hashCode is 0 was stored.
			if(hashCode != 0 || mObjectMap.containsKey(hashCode)) {
				if(removeObject)
					value = mObjectMap.remove(hashCode);
				else
					value = mObjectMap.get(hashCode);
			}
		}
		return value;
	}

}

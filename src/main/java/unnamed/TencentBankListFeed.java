/*
 * Collects bank types and picks one by its typeval. getBankType returns the first debit entry and
 * getCreditType the first credit entry, comparing without case. Each returns null when no entry
 * matches.
 */
package unnamed;

import com.android.core.entry.Feed;
import com.alteria.model.pay.TencentPayBankType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TencentBankListFeed extends Feed{
	private List<TencentPayBankType> bankTypes;
	private final String debitTypeCode = "DEBIT";
	private final String creditTypeCode = "CREDIT";
	
	public TencentBankListFeed(){
		bankTypes = new ArrayList<TencentPayBankType>();
	}
	
	public void addBankType(TencentPayBankType bankType){
		bankTypes.add(bankType);
	}
	
	public TencentPayBankType getBankType(){
		Iterator<TencentPayBankType> iterator = bankTypes.iterator();
		while(iterator.hasNext()){
			TencentPayBankType bankType = iterator.next();
			// The call is made on the constant, so a null typeval just fails to match. An entry
			// whose typeval is "debit" still matches.
			if(debitTypeCode.equalsIgnoreCase(bankType.typeval)){
				return bankType;
			}
		}
		
		return null;
	}
	
	public TencentPayBankType getCreditType(){
		Iterator<TencentPayBankType> iterator = bankTypes.iterator();
		while(iterator.hasNext()){
			TencentPayBankType bankType = iterator.next();
			if(creditTypeCode.equalsIgnoreCase(bankType.typeval)){
				return bankType;
			}
		}
		
		return null;
	}
}

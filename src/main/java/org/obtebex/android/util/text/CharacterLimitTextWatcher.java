package org.obtebex.android.util.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Uses a TextWatcher to create a limit on the number of characters a user can
 * enter in a particular {@link android.widget.EditText EditText}.
 */
public class CharacterLimitTextWatcher implements TextWatcher
{
	private int limit;
	
	/**
	 * target should be the field this watcher is added to. The text over the limit is cut from the
	 * Editable itself, so the cursor stays where the user typed.
	 */
	public CharacterLimitTextWatcher(EditText target, int limit)
	{
		setLimit(limit);
	}


	@Override
	public void afterTextChanged(Editable s)
	{
		int length = s.length();
		int lim = getLimit();
		
		if(length > lim)
		{
			// delete runs this watcher again. The shortened text is at the limit, so that
			// nested call leaves it alone.
			s.delete(lim, length);
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after)
	{
		//empty method
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		//empty method
		
	}
	
	private void setLimit(int limit){
		this.limit = limit;
	}
	
	private int getLimit(){
		return this.limit;
	}
	

	
}

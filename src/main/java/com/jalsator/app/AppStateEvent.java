/*
 * Event posted by AppState.setState to tell bus listeners which AppStateType the app just entered;
 * the constructor stores the type and getStateType returns it unchanged.
 */
package com.jalsator.app;

public class AppStateEvent
{

    //------------------------------------------------------------------------------
    // Fields
    //------------------------------------------------------------------------------

	protected AppStateType m_state;

	//------------------------------------------------------------------------------
	// Lifecycle
	//------------------------------------------------------------------------------

	public AppStateEvent(AppStateType inType){

		m_state = inType;
	}

	//------------------------------------------------------------------------------
	// Methods ~ Public
	//------------------------------------------------------------------------------

	public AppStateType getStateType()
	{
		return m_state;
	}
}

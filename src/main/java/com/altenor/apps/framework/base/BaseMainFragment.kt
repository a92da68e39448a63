package com.altenor.apps.framework.base

import androidx.fragment.app.Fragment

/**
 * A top-level tab of the main page.
 */
open class BaseMainFragment : Fragment()

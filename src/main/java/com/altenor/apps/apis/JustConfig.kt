package com.altenor.apps.apis

/**
 * One entry of a menu or category rule list ("allowed", "blocked", "allowedLang", "blockedLang"):
 * a country code or a language.
 */
typealias JustConfig = String

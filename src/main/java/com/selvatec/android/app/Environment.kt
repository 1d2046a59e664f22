package com.selvatec.android.app

/**
 * Interactors.getApiEndpoint falls back to PROD when no custom API is stored.
 */
enum class Environment(val apiEndpoint: String) {
  /* values() will returns values in the order of declaration */
  DEV("http://dev.backend.example/api/"),
  STAGING("http://stg.backend.example/api/"),
  QA("http://qa.backend.example/api/"),
  AMAZON_STAGE("https://staging.backend.example/api/"),
  PROD("https://backend.example/api/")
}

package br.linx.dmscore.api

import android.content.Context

/**
 * Demo mode: the same services on the same base, with the request log tied to the context.
 */
class ApiLinxDMSDemo(baseUrl: String, path: String, context: Context, logar: Boolean) :
        ApiLinxDMS(baseUrl, path, logar, context)

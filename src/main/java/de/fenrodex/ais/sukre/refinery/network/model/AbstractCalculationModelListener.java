/*
 * Implements every ICalculationModelListener callback as an empty method, so a listener such as
 * the one in SOMConfigurationComponent can extend it and override only the events it needs.
 */
package de.fenrodex.ais.sukre.refinery.network.model;

import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

public abstract class AbstractCalculationModelListener implements
		ICalculationModelListener
{

	@Override
	public void beforeCalculationStart(SOMCalculationModel model,
			SOMConfiguration configuration)
	{

	}

	@Override
	public void calculationFinished(SOMCalculationModel model)
	{

	}

	@Override
	public void calculationProgress(int progress)
	{

	}

	@Override
	public void calculationStarted(SOMCalculationModel model,
			SOMConfiguration configuration)
	{

	}

	@Override
	public void calculationMessage(String message)
	{

	}

}

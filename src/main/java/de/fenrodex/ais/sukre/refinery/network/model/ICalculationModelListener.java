package de.fenrodex.ais.sukre.refinery.network.model;

import de.fenrodex.ais.sukre.somserver.matlab.calculation.SOMConfiguration;

/**
 * Callbacks for one calculation run. SOMCalculationModel calls them in registration order, at most
 * once per registered listener per event.
 */
public interface ICalculationModelListener
{
	void beforeCalculationStart(SOMCalculationModel model,
			SOMConfiguration configuration);

	void calculationStarted(SOMCalculationModel model,
			SOMConfiguration configuration);

	void calculationProgress(int progress);

	void calculationMessage(String message);

	void calculationFinished(SOMCalculationModel model);

	/**
	 * Event kinds dispatched by fireCalculationModelEvent. Only message uses the text, and it is set
	 * just before firing.
	 */
	public enum CalculationModelEvent {
		beforeStart, started, progress, finished, message;
		/**
		 * One field per constant, so every message event reads the text most recently stored on
		 * the shared constant.
		 */
		private String text;

		public String getText()
		{
			return text;
		}

		public void setText(String text)
		{
			this.text = text;
		}
	}
}
